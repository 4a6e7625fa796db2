/*
 * Memberless IOException subtype; its type alone marks the failure.
 */
package com.ixnolin.mobiletoken.data.exception;

import java.io.IOException;

public class NoConnectivityException extends IOException {
}
