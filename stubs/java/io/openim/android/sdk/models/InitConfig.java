// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the settings initSDK takes.
package io.openim.android.sdk.models;

/**
 * Where the IM server is and where local data goes.
 */
public class InitConfig {

    /**
     * Base address of the IM API, without a trailing slash; login and logout are posted under it.
     */
    public String apiAddr;
    public String wsAddr;
    public String dataDir;
    public boolean isLogStandardOutput;
    public int logLevel;

    public InitConfig(String apiAddr, String wsAddr, String dataDir) {
        this.apiAddr = apiAddr;
        this.wsAddr = wsAddr;
        this.dataDir = dataDir;
    }
}
