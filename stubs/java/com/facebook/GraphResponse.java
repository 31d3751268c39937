/*
 * Stand-in for a Facebook Graph API response, which can't be had here: the stand-in request
 * answers from the signed-in account without reaching any server, so the response holds nothing
 * more than the object handed with it.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
