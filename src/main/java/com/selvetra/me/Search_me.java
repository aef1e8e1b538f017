package com.selvetra.me;

/** The song search the menus open: the action-bar search with suggestions. */
public class Search_me extends PlacesSuggestionProvider {
}
