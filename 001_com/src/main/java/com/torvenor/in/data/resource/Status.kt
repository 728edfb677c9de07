/*
 * The three phases of a Resource: in flight, succeeded, failed.
 */
package com.torvenor.`in`.data.resource

enum class Status { LOADING,SUCCESS,ERROR }
