package com.tallerel.dynamic.Power_utiliy;

/**
 * The class declares no members; its dialog listener is RateDialogListener.
 */
public final class RatingHelper {
}
