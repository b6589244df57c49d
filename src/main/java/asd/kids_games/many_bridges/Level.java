/*
 * Builds and runs one runner level along a bridge. The level id seeds a Random and picks the
 * theme, and createLevel places obstacles at integer track positions in allPregradi. Each step,
 * Girl moves forward and looks up the obstacle at her rounded y. She then asks that obstacle's
 * isValidPosition whether her lane x and current action let her pass. A failed check calls
 * makeDamage, which stores the obstacle in failedPregrada and ends the game, after which every
 * step moves her through that obstacle's fall(). Passing levelSize calls winASD. The layout comes
 * only from the seeded Random, so the same levelId gives the same obstacles.
 */
package asd.kids_games.many_bridges;

import android.util.Log;
import android.util.SparseArray;

import java.util.Random;

public class Level extends LevelAbstract {

    public int levelSize;
    public enum LevelType{
        GardenBridge,
        WoodBridge,
        AsfaltBridge,
        CardsBridge,
        ChessBridge,
        BooksBridge
    }

    /**
     * Lanes are -1, 0 and 1, produced as random.nextInt(RUN_LINES) - 1.
     */
    public static final int RUN_LINES = 3;
    public LevelType levelType;
    private Random random;
    /**
     * Obstacle positions start at BRIDGE_SIZE*6 and advance in multiples of BRIDGE_SIZE, so every
     * key in allPregradi is a multiple of it.
     */
    public static int BRIDGE_SIZE = 4;

    public final SparseArray<Pregrada> allPregradi = new SparseArray<>();

    public Level(int levelId) {
        super(levelId);
        gameOverFramesDelay = 30;
        winFramesDelay = 30;
        Log.e("","new game" + levelId);
        // Seeding with levelId makes the obstacle layout for a given level repeat on every play.
        random = new Random(levelId);
        gameHero = new Girl();
        bonusesCount = 1;
        levelScore = 1;

        levelType = LevelType.GardenBridge;
        // The theme cycles with the level id: 0 Garden, 1 Wood, 2 Asfalt, 3 Cards, 4 Chess, 5
        // Books, then 6 Garden again.
        levelType = LevelType.values()[levelId % LevelType.values().length];


        // Must run after random and levelType are set, because getPregrada reads both.
        createLevel(levelId);

        // Sound failures are only printed, so building the level still finishes.
        try {
            MyApplication.getMainActivity().getSound().stopMusic();
            MyApplication.getMainActivity().getSound().playMusic(R.raw.veter);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Obstacles are placed from position 24 up to levelSize. Each gap is a random value in
     * [winGap, maxGap) rounded down to a multiple of BRIDGE_SIZE.
     */
    private void createLevel(int levelId){
        int position = BRIDGE_SIZE*6;
        // Level 0 gives winGap 15 and maxGap 40, so gaps are 12 to 36. Level 30 gives winGap 10
        // and maxGap 25, so gaps are 8 to 24. winGap never drops below 10, so every gap is at
        // least 8 and the loop always ends.
        final int winGap = Math.max(10,15 - levelId);
        final int maxGap = Math.max(10,25 - levelId/3)+winGap;
        // The track grows by 20 per level, from 300 at level 0 to a cap of 900 reached at level
        // 30.
        levelSize = Math.min(300+levelId*20,900);
        while (position < levelSize){
            Pregrada pregrada = getPregrada(position);
            allPregradi.put(position,pregrada);
            position +=  ((random.nextInt(maxGap - winGap) + winGap)/BRIDGE_SIZE)*BRIDGE_SIZE;
        }
    }

    /**
     * Base obstacle: y is its track key, x its lane and size its width used by the overlap check.
     * Each subclass constructor that reassigns x draws another value from random, which shifts the
     * rest of the layout.
     */
    public abstract class Pregrada {

        public int y;
        public float x;
        public float size;
        public Vector3f fallDirection = new Vector3f(0,1,0);
        public float turnZ;
        public Pregrada(int y){
            this.y = y;
            x = random.nextInt(RUN_LINES) - 1;
            size = 0.9f;
            turnZ = 0;
        }
        /**
         * Called on every step after a loss. It moves the girl along fallDirection and cuts
         * stepDist by 10% each call, e.g. 0.3, 0.27, 0.243, so she slows down. It tilts her by
         * fallDirection.y * -80, which is -80 with the default direction.
         */
        public void fall(Girl girl){
            girl.moveVector = new Vector3f(fallDirection);
            girl.stepDist *= 0.9f;
            girl.turnX = fallDirection.getY()*-80;
            girl.moveVector.multiplyByScalar(girl.stepDist);
        }
        /**
         * The girl passes when she is jumping or when the gap between centres exceeds half the
         * summed widths. With size 0.9 and hero size 0.5 the threshold is 0.7, so an obstacle in
         * lane 0 is cleared from x 1 but not from x 0.5.
         */
        public boolean isValidPosition(){
            //проверить не находится ли сейчас игрок в тарафе
            boolean girlIsHigh = ((Girl)gameHero).girlAction == GirlAction.Jump;
            return girlIsHigh || Math.abs(x - gameHero.getX()) > size/2 + gameHero.size/2;
        }

        /**
         * Sets failedPregrada before gameOverASD so the next step already has an obstacle to fall
         * through. A slide ends as Run instead of Fall, and the step sound is picked at random on
         * each call.
         */
        public void makeDamage() {
            ((Girl)gameHero).fallDirectionY = (int) fallDirection.getY();
            ((Girl)gameHero).failedPregrada = this;
            if(((Girl)gameHero).girlAction != GirlAction.Slide){
                ((Girl)gameHero).girlAction = GirlAction.Fall;
            } else {
                ((Girl)gameHero).girlAction = GirlAction.Run;
            }
            gameOverASD();
            MyApplication.getMainActivity().getSound().playSound(GameActivity.stepSounds.get(random.nextInt(GameActivity.stepSounds.size())), 1f, 1);
        }
    }

    /**
     * Sits in an outer lane but also blocks the middle. With x -1 the girl must be at x above 0.5
     * or jumping; with x 1 she must be below -0.5 or jumping.
     */
    public class Block extends Pregrada {
        public Block(int y) {
            super(y);
            x = random.nextBoolean() ? 1 : -1;
        }

        @Override
        public boolean isValidPosition() {
            boolean girlIsHigh = ((Girl) gameHero).girlAction == GirlAction.Jump;
            boolean girlInDapth = x != 1 || gameHero.getX() < -0.5f || girlIsHigh;
            return x == -1 ? !(gameHero.getX() <= 0.5 && !girlIsHigh) : girlInDapth;
        }
    }

    public class Books extends Pregrada {
        public Books(int y) {
            super(y);
        }

    }

    public class BooksDoor extends Pregrada {
        public BooksDoor(int y) {
            super(y);
            x = random.nextBoolean() ? 1 : -1;
        }

    }

    public class Stol extends Pregrada {
        public Stol(int y) {
            super(y);
        }

    }

    /**
     * A width of 0.3 lowers the pass threshold to 0.4, so it can be dodged with a smaller sideways
     * offset.
     */
    public class Vaza extends Pregrada {
        public Vaza(int y) {
            super(y);
            size = 0.3f;
        }

    }

    public class Flowers extends Pregrada {
        public Flowers(int y) {
            super(y);
            size = 0.6f;
        }

    }

    /**
     * The base overlap check with width 0.7 puts the threshold at 0.6, and this obstacle is placed
     * only in the outer lanes.
     */
    public class Chess extends Pregrada {
        public Chess(int y) {
            super(y);
            size = 0.7f;
            x = random.nextBoolean() ? 1 : -1;
        }
    }

    public class Clock extends Pregrada {
        public Clock(int y) {
            super(y);
            x = random.nextBoolean() ? 1 : -1;
        }

        @Override
        public boolean isValidPosition() {
            boolean girlIsHigh = ((Girl) gameHero).girlAction == GirlAction.Jump;
            boolean girlInDapth = x != 1 || gameHero.getX() < -0.5f || girlIsHigh;
            return x == -1 ? !(gameHero.getX() <= 0.5 && !girlIsHigh) : girlInDapth;
        }
    }

    /**
     * Blocks only its own outer lane. With x -1 any x above -0.5 passes, and with x 1 any x below
     * 0.5 passes; jumping always passes.
     */
    public class BrigeBroken extends Pregrada {
        public BrigeBroken(int y) {
            super(y);
            x = random.nextBoolean() ? 1 : -1;
        }

        @Override
        public boolean isValidPosition() {
            boolean girlIsHigh = ((Girl) gameHero).girlAction == GirlAction.Jump;
            boolean girlInDapth = x != 1 || gameHero.getX() < 0.5f || girlIsHigh;
            return x == -1 ? !(gameHero.getX() <= -0.5f && !girlIsHigh) : girlInDapth;
        }

        @Override
        public void fall(Girl girl) {
            girl.moveVector = new Vector3f(fallDirection);
            girl.stepDist *= 0.9f;
            girl.z += fallDirection.getZ();
            girl.moveVector.multiplyByScalar(girl.stepDist);
        }
    }

    public class BrigeHole extends Pregrada {
        public BrigeHole(int y) {
            super(y);
            x = random.nextBoolean() ? 1 : -1;
        }

        @Override
        public boolean isValidPosition() {
            boolean girlIsHigh = ((Girl) gameHero).girlAction == GirlAction.Jump;
            boolean girlInDapth = x != 1 || gameHero.getX() < 0.5f || girlIsHigh;
            return x == -1 ? !(gameHero.getX() <= -0.5f && !girlIsHigh) : girlInDapth;
        }

        @Override
        public void fall(Girl girl) {
            girl.moveVector = new Vector3f(fallDirection);
            girl.stepDist *= 0.9f;
            girl.z += fallDirection.getZ();
            girl.moveVector.multiplyByScalar(girl.stepDist);
        }
    }

    /**
     * Same lanes as Block, but sliding clears it as well as jumping.
     */
    public class WoodZabor extends Pregrada {

        public WoodZabor(int y) {
            super(y);
            x = random.nextBoolean() ? 1 : -1;
        }

        @Override
        public boolean isValidPosition() {
            boolean girlIsHigh = ((Girl) gameHero).girlAction == GirlAction.Jump;
            boolean girlIsSlided = ((Girl) gameHero).girlAction == GirlAction.Slide;
            boolean girlInDapth = x != 1 || gameHero.getX() < -0.5f || girlIsHigh || girlIsSlided;
            return x == -1 ? !(gameHero.getX() <= 0.5 && !(girlIsHigh || girlIsSlided)) : girlInDapth;
        }

        @Override
        public void makeDamage() {
            super.makeDamage();
        }
    }

    public class Bochka1 extends Pregrada {

        public Bochka1(int y) {
            super(y);
            size = 0.5f;
        }

        @Override
        public void makeDamage() {
            super.makeDamage();
        }
    }

    public class Bochka2 extends Pregrada {

        public Bochka2(int y) {
            super(y);
            size = 0.5f ;
        }

        @Override
        public void makeDamage() {
            super.makeDamage();
        }
    }

    /**
     * Plays its own sound after the base damage handling.
     */
    public class Domino extends Pregrada {
        public Domino(int y) {
            super(y);
        }

        @Override
        public void makeDamage() {
            super.makeDamage();
            MyApplication.getMainActivity().getSound().playSound(GameActivity.domino,1f,10);
        }
    }

    public class Cards extends Pregrada {
        public Cards(int y) {
            super(y);
        }

        @Override
        public void makeDamage() {
            super.makeDamage();
            MyApplication.getMainActivity().getSound().playSound(GameActivity.cards,1f,10);
        }
    }

    /**
     * Each case returns for every value its nextInt can produce, so one call uses exactly one draw
     * for the type plus any draws made by the chosen constructor.
     */
    public Pregrada getPregrada(int y){

        // cases fall through to the next level type's obstacles
        switch (levelType){
            case WoodBridge:{
                final int ind = random.nextInt(2);
                if(ind == 0) return new BrigeHole(y);
                if(ind == 1) return new WoodZabor(y);
            }
            case AsfaltBridge:{
                final int ind = random.nextInt(5);
                if(ind == 0) return new Block(y);
                if(ind == 1) return new BrigeBroken(y);
                if(ind == 2) return new Bochka1(y);
                if(ind == 3) return new Bochka2(y);
                if(ind == 4) return new WoodZabor(y);
            }
            case ChessBridge:{
                final int ind = random.nextInt(2);
                if(ind == 0) return new Clock(y);
                if(ind == 1) return new Chess(y);
            }
            case CardsBridge: {
                final int ind = random.nextInt(2);
                if (ind == 0) return new Cards(y);
                if (ind == 1) return new Domino(y);
            }
            case BooksBridge:{
                final int ind = random.nextInt(2);
                if(ind == 0) return new Books(y);
                if(ind == 1) return new BooksDoor(y);
            }
            case GardenBridge:{
                final int ind = random.nextInt(3);
                if(ind == 0) return new Stol(y);
                if(ind == 1) return new Vaza(y);
                if(ind == 2) return new Flowers(y);
            }
            default:{
                return null;
            }
        }
    }




    /**
     * The player character. x is her current lateral position and X is the lane she steers toward.
     * y is her distance along the track, advanced by stepDist each moving step.
     */
    public class Girl extends GameHero {


        public volatile GirlAction girlAction = GirlAction.Stay;
        public float actionProgress;

        public float stepDist;
        public float fallDirectionY =0f;
        public Pregrada failedPregrada;

        public Vector3f moveVector = new Vector3f(0,1,0);

        public Girl() {
            size = 0.5f;

            x = 0;
            z = -5;
            y = 0;
            // Speed rises with the level: 0.3 per step at level 0 and 0.6 at level 100.
            stepDist = 0.3f + (float) levelId*0.003f;
        }


        /**
         * Target lane; step() eases x toward it.
         */
        public int X = 0;



        /**
         * After a win she keeps running straight; after a loss she follows failedPregrada.fall.
         * Otherwise obstacles are checked first, and the step stops if that check ended the game.
         */
        @Override
        public void step() {
            if (isGameOver) {
                if(isWin) {
                    moveVector.setX(0);
                    moveVector.setY(1);
                    moveVector.multiplyByScalar(stepDist);
                } else {
                    failedPregrada.fall(this);
                }
            } else {

                checkStep();

                checkBonus();

                if(isGameOver) return;

                // Steers 30% of the remaining offset before scaling. With X 1, x 0 and stepDist
                // 0.3, the vector (0.3, 1) becomes (0.09, 0.3), so x grows by 0.09 and turnZ is
                // -30.
                moveVector.setX((X - x)* 0.3f);
                moveVector.setY(1);
                moveVector.multiplyByScalar(stepDist);
                turnZ = (x - X)*30;
            }

            // Position changes only while the play or ads fragment is on screen and she is not
            // standing.
            if (isPlayInProgress() && girlAction != GirlAction.Stay) {
                y += moveVector.getY();
                x += moveVector.getX();
            }

            // Stay turns into Run here after the move check, so the first step with play in
            // progress does not move her.
            if(isPlayInProgress() && girlAction == GirlAction.Stay) {
                girlAction = GirlAction.Run;
            }


            // Action timers stop after a loss but keep running after a win.
            if(!isGameOver || isWin) {
                if (girlAction == GirlAction.Jump) {
                    // Adding 0.03 per step ends a jump or slide after about 33 steps, which covers
                    // roughly 10 units of track at stepDist 0.3.
                    actionProgress += 0.03f;
                    if (actionProgress >= 0.97f) {
                        this.girlAction = GirlAction.Run;
                    }
                }

                if (girlAction == GirlAction.Slide) {
                    actionProgress += 0.03f;
                    if (actionProgress > 0.97f) {
                        this.girlAction = GirlAction.Run;
                    }
                }

                if (girlAction == GirlAction.Run) {
                    actionProgress += 0.3f;
                }
            }
        }

        public void checkBonus(){
        }

        /**
         * Win is checked before obstacles. The lookup uses the rounded y, so while stepDist is
         * below 1 (levelId up to 233) y falls into each key's window on one or more steps. The
         * check then repeats on each of those steps until she passes or is damaged.
         */
        private void checkStep(){
            if(y > levelSize && !isGameOver){
                winASD();
                return;
            }
            Pregrada pregrada = allPregradi.get(Math.round(y));

            if(pregrada == null) return;

            if(!pregrada.isValidPosition()){
                pregrada.makeDamage();
            }

        }

        /**
         * A jump can start only from Run while play is in progress, and it restarts
         * actionProgress.
         */
        public void jump(){
            if(isPlayInProgress() && girlAction == GirlAction.Run) {
                actionProgress = 0;
                girlAction = GirlAction.Jump;
            }
        }

        /**
         * Uses the same rules as jump, starting a slide instead.
         */
        public void slide(){
            if(isPlayInProgress() && girlAction == GirlAction.Run) {
                actionProgress = 0;
                girlAction = GirlAction.Slide;
            }
        }
    }

    public enum GirlAction{
        Run,Stay,Jump,Fall,Slide
    }

    @Override
    public boolean levelStep() {
        return super.levelStep();
    }

    @Override
    public void gameOverASD() {
        super.gameOverASD();
    }

    /**
     * The win sound plays before super.winASD, whose isGameOver guard does not cover it.
     */
    @Override
    public void winASD() {
        MyApplication.getMainActivity().getSound().playSound(GameActivity.WIN, 0.5f, 10);
        super.winASD();
    }
}
