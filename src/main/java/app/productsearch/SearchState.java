/*
 * Lazily created, process-wide holder for one search's key, value, label, text, result, columns,
 * rows and active flag. It does no work of its own: each field has a plain getter and setter, so
 * the code sharing the instance decides when values are set and read.
 */
package app.productsearch;

import java.util.ArrayList;

import app.message.SearchResponse;

/**
 * Singleton holding the current search state
 */
public class SearchState {
    /**
     * Created by the first getInstance call and kept for as long as the class stays loaded.
     */
    private static SearchState instance;

    String searchKey, searchValue, searchLabel, searchText;
    SearchResponse searchResult;
    private ArrayList searchColumns, searchRows;
    boolean searchActive;

    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized SearchState getInstance() {
        if (instance == null) {
            instance = new SearchState();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SearchState() {
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public String getSearchLabel() {
        return searchLabel;
    }

    public SearchResponse getSearchResult() {
        return searchResult;
    }

    public String getSearchText() {
        return searchText;
    }

    public ArrayList  getSearchColumns() {
        return searchColumns;
    }

    public ArrayList getSearchRows() {
        return searchRows;
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public void setSearchLabel(String searchLabel) {
        this.searchLabel = searchLabel;
    }

    public void setSearchResult( SearchResponse searchResult) {
        this.searchResult = searchResult;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSearchColumns( ArrayList searchColumns) {
        this.searchColumns = searchColumns;
    }

    public void setSearchRows( ArrayList searchRows) {
        this.searchRows = searchRows;
    }

    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
    }

}
