// Stand-in for the mediation SDK's integration data (the host, which is not to be had here).
package com.ironsource.mediationsdk;

public class IntegrationData {

    public final String name;
    public final String version;

    public IntegrationData(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + " " + version;
    }
}
