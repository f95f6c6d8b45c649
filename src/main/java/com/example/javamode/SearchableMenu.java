package com.example.javamode;

/**
 * Implemented by menus that receive search query strings from the client.
 */
public interface SearchableMenu {
    /**
     * Receives the query text as the client sent it; nothing here limits its length or content.
     */
    void setSearchQueryFromClient(String query);
}
