package com.fennofen.musicdwnl

/** An activity that hosts the player panel. */
interface WithPlayerActivity {
    fun setPlayerExtended()
    fun setPlayerHidden()
}
