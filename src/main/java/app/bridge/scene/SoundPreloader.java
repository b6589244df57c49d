/*
 * Kotlin coroutine body that loads the game's sounds into the application object. Each SoundHandle
 * is built from the application's soundManager() and a raw resource. Win, domino and cards go into
 * their own fields, and the three step sounds go into stepSounds as a list in the order 0, 1, 2.
 * It never suspends, so one invokeSuspend call does all the work and returns Unit.
 */
package app.bridge.scene;

import asd.kids_games.many_bridges.GameApplicationSDK16;
import asd.kids_games.many_bridges.R;

import java.util.List;

import app.game.SoundHandle;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SoundPreloader extends SuspendLambda implements Function2 {

    public final GameApplicationSDK16 sdk;

    public SoundPreloader(GameApplicationSDK16 application, Continuation continuation) {
        super(2, continuation);
        sdk = application;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SoundPreloader(sdk, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        return ((SoundPreloader) create((CoroutineScope) obj, (Continuation) obj1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure, before any sound is loaded.
        ResultKt.throwOnFailure(obj);
        GameApplicationSDK16 application = sdk;
        SoundHandle winSound = new SoundHandle(application.soundManager(), R.raw.win);
        application.winSound = winSound;
        SoundHandle dominoSound = new SoundHandle(application.soundManager(), R.raw.domino);
        application.dominoSound = dominoSound;
        SoundHandle cardsSound = new SoundHandle(application.soundManager(), R.raw.cards);
        application.cardsSound = cardsSound;
        SoundHandle step0Sound = new SoundHandle(application.soundManager(), R.raw.step0);
        SoundHandle step1Sound = new SoundHandle(application.soundManager(), R.raw.step1);
        SoundHandle step2Sound = new SoundHandle(application.soundManager(), R.raw.step2);
        List list = h5.m_2.r0(new SoundHandle[] { step0Sound, step1Sound, step2Sound });
        application.stepSounds = list;
        return Unit.INSTANCE;
    }
}
