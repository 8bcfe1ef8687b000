/*
 * Empty final class that declares no fields or methods.
 */
package com.tallerel.dynamic.Dynamic.store;

public final class Helper {
}
