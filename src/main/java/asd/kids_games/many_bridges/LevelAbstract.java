/*
 * Keeps the shared state of one level run: end flags, score, bonus count and a frame countdown
 * after the end. levelStep advances the frame counter and steps the hero. After the game ends, it
 * counts framesDelay down and calls stopCurrentLevelAfterGO once the count runs out. gameOverASD
 * and winASD take effect only once, through the isGameOver guard, and each arms the countdown with
 * its own delay. winASD also stores the best score and the unlocked level.
 */
package asd.kids_games.many_bridges;

/**
 * Это класс уровня, все действия совершаются здесь и отсюда же обновляется интерфейс
 */

public abstract class LevelAbstract {

    public final int levelId;
    public boolean isGameOver;
    public boolean isWin;
    public int bonusesCount ;
    public int levelScore = 0;
    public GameHero gameHero;
    /**
     * These are the number of frames between the end of a run and stopCurrentLevelAfterGO; Level
     * sets both to 30.
     */
    public int gameOverFramesDelay = 60;
    public int winFramesDelay = 60;
    public int framesDelay;
    public int levelFrame = 0;

    public LevelAbstract(int levelId){
        this.levelId = levelId;
    }

    public void gameOverASD(){
        if(isGameOver) return;
        isGameOver = true;
        MyLog.i("LevelGameOver", levelId + "");
        framesDelay = gameOverFramesDelay;
    }

    public void winASD(){
        if(isGameOver) return;
        MyLog.i("LevelWin", levelId + "");
        isGameOver = true;
        isWin = true;
        // Score and bonus count are stored only when the new score beats the stored one for this
        // level.
        if(levelScore > Storage.getInt("level_" + levelId,MyApplication.getContext())) {

            Storage.setInt("bonusesCount_" + levelId, MyApplication.getContext(), bonusesCount);
            Storage.setInt("level_" + levelId, MyApplication.getContext(), levelScore);
        }
        // The unlocked level only moves up: winning level 4 when 4 is current stores max(5, stored
        // value).
        if(levelId >= MainActivity.getCurrentLevel()){
            Storage.setInt("levelId", MyApplication.getContext(),
                    Math.max(levelId + 1,Storage.getInt("levelId",MyApplication.getContext())));
        }
        if(MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.menu instanceof Menu) {
            ((Menu) MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.menu).levelWin(levelId + 1);
        }

        MyApplication.getMainActivity().netServices.getGameRates();
        framesDelay = winFramesDelay;
    }

    public boolean levelStep() {

        levelFrame++;

        gameHero.step();

        // Once framesDelay reaches zero, stopCurrentLevelAfterGO is also called on every later
        // step, because nothing here resets the counter.
        if(isGameOver){
            framesDelay--;
            if(framesDelay <= 0) {
                stopCurrentLevelAfterGO();
            }
        }

        return true;
    }

    /**
     * True only while the play or ads fragment is current; it returns false before interface3D
     * exists.
     */
    public synchronized boolean isPlayInProgress(){
        return MyApplication.getMainActivity().getGlesView().myRenderer.interface3D != null && (MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.myFragment == MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.play || MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.myFragment == MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.showAds);
    }
    public void stopCurrentLevelAfterGO(){
       MyApplication.getMainActivity().showADS();
    }


}
