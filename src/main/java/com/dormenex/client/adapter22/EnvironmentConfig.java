/*
 * Holds one process-wide environment code, read lazily from UserSession on the first query and
 * then answered by getEnv and the isEnv checks.
 */
package com.dormenex.client.adapter22;

import com.dormenex.client.session.UserSession;

public class EnvironmentConfig {

    public static boolean overrideEnabled;
    public static final boolean testMode = false;
    private static boolean useDefaultEnv = true;
    private static int envCode = 1102;
    private static boolean initialized;

    private static synchronized void loadEnvironment() {
        if (!initialized) {
            int code = UserSession.getEnvCode();
            // Session codes outside 1000 to 1400 are ignored, which leaves 1102.
            if (code >= 1000 && code <= 1400) {
                envCode = code;
            }
            // Unless overrideEnabled is set before the first query, the code becomes 1400; e.g.
            // session code 1200 gives 1400, or 1200 with the override. Changes made after
            // initialization have no effect.
            if (useDefaultEnv && !overrideEnabled) {
                envCode = 1400;
            }
            initialized = true;
        }
    }

    public static int getEnv() {
        loadEnvironment();
        return envCode;
    }

    public static boolean isEnv1200() {
        loadEnvironment();
        return envCode == 1200;
    }

    public static boolean isEnv1102() {
        loadEnvironment();
        return envCode == 1102;
    }

    public static boolean isEnv1201() {
        loadEnvironment();
        return envCode == 1201;
    }

    public static boolean isEnv1300() {
        loadEnvironment();
        return envCode == 1300;
    }

    public static boolean isEnv1400() {
        loadEnvironment();
        return envCode == 1400;
    }
}
