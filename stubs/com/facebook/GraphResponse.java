// Stand-in for the Facebook Graph API's response (see GraphRequest): one with no data.
package com.facebook;

public class GraphResponse {
    private final String graphPath;

    GraphResponse(String graphPath) {
        this.graphPath = graphPath;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + graphPath + ", no data}";
    }
}
