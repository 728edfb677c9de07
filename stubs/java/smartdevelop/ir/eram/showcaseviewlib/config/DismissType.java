/* Stand-in for the tutorial-overlay library (not served by any registry): what a touch must hit to close the guide. */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    outside, anywhere, targetView
}
