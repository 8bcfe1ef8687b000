package com.tallerel.dynamic.Power_utiliy;

/**
 * The class declares no members; the listener for it is in RatingHelper$1.
 */
public final class RatingHelper {
}
