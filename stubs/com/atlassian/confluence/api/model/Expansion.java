// Stand-in for Confluence (no Confluence here).
package com.atlassian.confluence.api.model;

public class Expansion {
}
