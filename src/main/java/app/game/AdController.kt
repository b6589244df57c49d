/*
 * Keeps the GameApplication it is constructed with in a public property.
 */
package app.game

class AdController(myApplication: GameApplication) {
    val app = myApplication
}
