/* Stand-in for the HP SOA registry platform (stubs/): the impact tool (bean "impactToolArtifact") holding its configuration. */
package com.systinet.platform.tool.impact;

public class ImpactToolImpl {
    private ImpactToolConfig config = new ImpactToolConfig();

    public ImpactToolConfig getConfig() {
        return config;
    }

    public void setConfig(ImpactToolConfig config) {
        this.config = config;
    }
}
