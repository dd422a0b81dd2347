// Stand-in for Atlassian's atlassian-json (not to be had here): hands on to org.json.
package com.atlassian.json.jsonorg;

public class JSONObject extends org.json.JSONObject {
}
