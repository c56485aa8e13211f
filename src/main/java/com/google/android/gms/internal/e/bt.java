package com.google.android.gms.internal.e;

/**
 * Type of the unused static field in s; nothing calls it.
 */
final class bt {
}
