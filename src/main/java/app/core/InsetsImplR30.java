package app.core;

/**
 * Builds empty insets on API 30+; the platform builder serves as on 29.
 */
public class InsetsImplR30 extends InsetsImplR29 {
}
