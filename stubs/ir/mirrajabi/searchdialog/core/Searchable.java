// Stand-in for the search dialog library: an item that the dialog lists and filters by title.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
