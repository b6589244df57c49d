/*
 * Holds the level id read from preferences; savedLevel starts equal to it.
 */
package app.game

class LevelProgress(val myApplication: GameApplication) {
    var levelId = myApplication.prefs().getInt("levelId")
    var savedLevel = levelId

}
