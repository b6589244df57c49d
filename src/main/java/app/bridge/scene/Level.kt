/*
 * Builds a level's layout from its seed: the seed picks the bridge type and sets the level length
 * and the spacing of obstacles. The init loop walks the road rows from 24 up to length. At each
 * visited row it draws an obstacle type from the branch for the bridge type's ordinal and stores
 * it in pieces under that row index. The layers look up pieces with the same index. All choices
 * come from one Random seeded with seed, so the same seed always gives the same layout. Audio is
 * started after the layout is built. isPlaying and isActive group GameState values for callers.
 */
package app.bridge.scene

import android.util.SparseArray
import app.game.GameApplication
import app.game.GameState
import java.util.Random

class Level(val seed: Int, val app: GameApplication) {
    var state = GameState.New
    var zoom = 0F
    var startScale = 1F
    var endScale = 0.3f
    val pieces = SparseArray<Obstacle?>()
    /**
     * Every obstacle choice draws from this Random in order. Adding, removing or reordering a
     * nextInt call changes the layout produced by every seed.
     */
    val random = Random(seed.toLong())
    val length: Int
    var girl = Girl(this)
    var lives = 1
    var stage = 1
    /**
     * The seed wraps over the BridgeType values. With six types, seed 7 gives ordinal 1.
     */
    var bridgeType = BridgeType.values()[seed % BridgeType.values().size]


    init {
        // Seed 1 gives startGap 14, and every seed of 5 or more gives the floor of 10.
        val startGap = Math.max(10, 15 - seed)
        // The extra width is 25 - seed / 3 using integer division, with a floor of 10. Seed 1
        // gives endGap 14 + 25 = 39. Seeds of 48 and up give startGap + 10.
        val endGap = startGap + Math.max(10, 25 - seed / 3)
        // Seed 1 gives 320 rows, and seeds of 30 and above reach the cap of 900.
        length = Math.min(20 * seed + 300, 900)
        run {
            // Row 24 is a multiple of 4, and every step at the bottom of the loop is also a
            // multiple of 4. So every key in pieces lines up with the index % 4 == 0 rows where
            // the layers place models.
            var i = 24; while (i < length) {
            // branches follow the declaration order of BridgeType
            val bonus: Obstacle? = when (bridgeType.ordinal) {
                // Ordinal 0 draws nextInt(3), giving ClockItem, IcePlank or WoodPlank with equal
                // chance. ClockItem and RubberPlank are the only obstacles built without the row
                // index.
                0 -> {
                    val action = random.nextInt(3)
                    when (action) {
                        0 -> ClockItem(this)
                        1 -> IcePlank(this, i)
                        2 -> WoodPlank(this, i)
                        else -> null
                    }
                }

                // Ordinal 1 draws nextInt(2), giving LeftBridgeBehavior for 0 and LaneWalker for
                // 1.
                1 -> {
                    val action = random.nextInt(2)
                    when (action) {
                        0 -> LeftBridgeBehavior(this, i)
                        1 -> LaneWalker(this, i)
                        else -> {
                            val action2 = random.nextInt(5)
                            when (action2) {
                                0 -> TurnAroundBehavior(this, i)
                                1 -> RightBridgeBehavior(this, i)
                                2 -> RopePlank(this, i)
                                3 -> SteelPlank(this, i)
                                4 -> LaneWalker(this, i)
                                else -> {
                                    val action3 = random.nextInt(2)
                                    when (action3) {
                                        0 -> CenterBridgeBehavior(this, i)
                                        1 -> SwingingPlank(this, i)
                                        else -> {
                                            val action4 = random.nextInt(2)
                                            when (action4) {
                                                0 -> SoundStartBehavior(this, i)
                                                1 -> Pillar(this, i)
                                                else -> {
                                                    val action5 = random.nextInt(2)
                                                    when (action5) {
                                                        0 -> RubberPlank(this)
                                                        1 -> RandomPlank(this, i)
                                                        else -> {
                                                            val action6 = random.nextInt(3)
                                                            when (action6) {
                                                                0 -> ClockItem(this)
                                                                1 -> IcePlank(this, i)
                                                                2 -> WoodPlank(this, i)
                                                                else -> null
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Ordinal 2 draws nextInt(5) over TurnAroundBehavior, RightBridgeBehavior,
                // RopePlank, SteelPlank and LaneWalker.
                2 -> {
                    val action = random.nextInt(5)
                    when (action) {
                        0 -> TurnAroundBehavior(this, i)
                        1 -> RightBridgeBehavior(this, i)
                        2 -> RopePlank(this, i)
                        3 -> SteelPlank(this, i)
                        4 -> LaneWalker(this, i)
                        else -> {
                            val action2 = random.nextInt(2)
                            when (action2) {
                                0 -> CenterBridgeBehavior(this, i)
                                1 -> SwingingPlank(this, i)
                                else -> {
                                    val action3 = random.nextInt(2)
                                    when (action3) {
                                        0 -> SoundStartBehavior(this, i)
                                        1 -> Pillar(this, i)
                                        else -> {
                                            val action4 = random.nextInt(2)
                                            when (action4) {
                                                0 -> RubberPlank(this)
                                                1 -> RandomPlank(this, i)
                                                else -> {
                                                    val action5 = random.nextInt(3)
                                                    when (action5) {
                                                        0 -> ClockItem(this)
                                                        1 -> IcePlank(this, i)
                                                        2 -> WoodPlank(this, i)
                                                        else -> null
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Ordinal 3 draws nextInt(2), giving SoundStartBehavior for 0 and Pillar for 1.
                3 -> {
                    val action = random.nextInt(2)
                    when (action) {
                        0 -> SoundStartBehavior(this, i)
                        1 -> Pillar(this, i)
                        else -> {
                            val action2 = random.nextInt(2)
                            when (action2) {
                                0 -> RubberPlank(this)
                                1 -> RandomPlank(this, i)
                                else -> {
                                    val action3 = random.nextInt(3)
                                    when (action3) {
                                        0 -> ClockItem(this)
                                        1 -> IcePlank(this, i)
                                        2 -> WoodPlank(this, i)
                                        else -> null
                                    }
                                }
                            }
                        }
                    }
                }

                // Ordinal 4 draws nextInt(2), giving CenterBridgeBehavior for 0 and SwingingPlank
                // for 1.
                4 -> {
                    val action = random.nextInt(2)
                    when (action) {
                        0 -> CenterBridgeBehavior(this, i)
                        1 -> SwingingPlank(this, i)
                        else -> {
                            val action2 = random.nextInt(2)
                            when (action2) {
                                0 -> SoundStartBehavior(this, i)
                                1 -> Pillar(this, i)
                                else -> {
                                    val action3 = random.nextInt(2)
                                    when (action3) {
                                        0 -> RubberPlank(this)
                                        1 -> RandomPlank(this, i)
                                        else -> {
                                            val action4 = random.nextInt(3)
                                            when (action4) {
                                                0 -> ClockItem(this)
                                                1 -> IcePlank(this, i)
                                                2 -> WoodPlank(this, i)
                                                else -> null
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Ordinal 5 draws nextInt(2), giving RubberPlank for 0 and RandomPlank for 1.
                5 -> {
                    val action = random.nextInt(2)
                    when (action) {
                        0 -> RubberPlank(this)
                        1 -> RandomPlank(this, i)
                        else -> {
                            val action2 = random.nextInt(3)
                            when (action2) {
                                0 -> ClockItem(this)
                                1 -> IcePlank(this, i)
                                2 -> WoodPlank(this, i)
                                else -> null
                            }
                        }
                    }
                }

                else -> throw NoWhenBranchMatchedException()
            }
            pieces.put(i, bonus)
            // The step is a random value in [startGap, endGap - 1], rounded down to a multiple of
            // 4. For seed 1 that range is 14 to 38, which gives steps of 12 to 36. Because
            // startGap is at least 10, the step is always at least 8, so the loop always moves
            // forward.
            i += (startGap + random.nextInt(endGap - startGap)) / 4 * 4
        }
        }
        // A failure to start audio only prints its stack trace, so the level is still built
        // without sound.
        try {
            app.audio.init()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    /**
     * True in Playing and GameOverScreen. isActive below also counts Start.
     */
    fun isPlaying(): Boolean {
        return state == GameState.Playing || state == GameState.GameOverScreen
    }

    fun isActive(): Boolean {
        return state == GameState.Start || state == GameState.Playing || state == GameState.GameOverScreen
    }

}
