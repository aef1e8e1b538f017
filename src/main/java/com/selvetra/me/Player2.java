package com.selvetra.me;

/**
 * The single-song player that Search_act and PlacesSuggestionProvider open after setting gmc.Item:
 * PlayerHolder2 with that one song (its instance is PlayerHolder2's).
 */
public class Player2 extends PlayerHolder2 {
}
