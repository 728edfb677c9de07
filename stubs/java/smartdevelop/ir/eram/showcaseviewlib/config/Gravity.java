/* Stand-in for the tutorial-overlay library (not served by any registry): where the guide text sits. */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    auto, center
}
