/*
 * Extension functions let an AppCompatActivity add, replace or remove a fragment in one call. Each
 * builds the fragment from the lambda, optionally attaches a Bundle as its arguments, commits the
 * transaction (which runs later, not immediately) and returns that same instance.
 */
package com.camera.`in`.mycamera

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

inline fun AppCompatActivity.addFragment(containerViewId:Int, f: () -> Fragment) :Fragment?{
    val fragment = f()
    supportFragmentManager?.beginTransaction()?.add(containerViewId, fragment)?.commit()
    return fragment
}

inline fun AppCompatActivity.addFragment(containerViewId:Int,bundle: Bundle, f: () -> Fragment) : Fragment?{
    val fragment = f()
    // Arguments are set before the transaction so the fragment can read them once it is created.
    fragment.arguments = bundle
    supportFragmentManager?.beginTransaction()?.add(containerViewId, fragment)?.commit()
    return fragment
}

inline fun AppCompatActivity.replaceFragment(containerViewId:Int, bundle: Bundle, f: () -> Fragment) : Fragment? {
    val fragment = f()
    fragment.arguments = bundle
    supportFragmentManager?.beginTransaction()?.replace(containerViewId, fragment)?.commit()
    return fragment
}

/**
 * The lambda must return the instance that was added, because removal matches that exact object.
 */
inline fun AppCompatActivity.removeFragment(f: () -> Fragment) :Fragment?{
    val fragment = f()
    supportFragmentManager?.beginTransaction()?.remove(fragment)?.commit()
    return fragment
}
