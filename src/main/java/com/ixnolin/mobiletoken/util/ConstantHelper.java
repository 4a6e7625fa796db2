/*
 * String constants: five event names ending in _LOG_EVENT and three parameter keys (result,
 * bank_id, crypto_module_id), shaped for the event name and Bundle keys of Logger.logEvent.
 */
package com.ixnolin.mobiletoken.util;

public class ConstantHelper {
    public static final String COPY_OTP_LOG_EVENT="copy_otp";
    public static final String GENERATE_OTP_LOG_EVENT="generate_otp";
    public static final String IMPORT_TOKEN_LOG_EVENT="import_token";
    public static final String LOCK_APP_LOG_EVENT="lock_app";
    public static final String AUTHENTICATION_LOG_EVENT="authentication";

    public static final String RESULT="result";
    public static final String BANK_ID="bank_id";
    public static final String CRYPTO_MODULE_ID="crypto_module_id";
}
