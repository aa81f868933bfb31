/*
 * Stand-in for the game's native engine (libQuarters). It draws nothing and
 * simulates no physics; it keeps the state the Java side reads and writes and
 * calls citizen12.quarters.QuartersLib back where the engine would.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define MAX_PLAYERS  7
#define NUM_CHANNELS 15  /* channel 0 plays the ambiance, 1..14 one-shots */
#define SND_OPENCAN  0
#define SND_AMBIANCE 1
#define SND_HIT1     8   /* quarter_hits_table1..4 are 8..11 */
#define NO_TOUCH     (-1)
#define BITMAP       "Landroid/graphics/Bitmap;"
#define JNI_FN(name) Java_citizen12_quarters_QuartersLib_##name

/* Engine state; players == 0 means the menu */
static int initialized, luckText, splashLoaded;
static jint players, turn, gameState, coinSelected, coinFireMode, fadeMode;
static jint scores[MAX_PLAYERS], attempts[MAX_PLAYERS], handicaps[MAX_PLAYERS];
static jfloat wiggle, drunk, camera[6], coin[12];
static jboolean inUse[NUM_CHANNELS];  /* as last reported by stopSounds; all free at init */
static jlong pendingDown = NO_TOUCH;

/* ---- calls back into QuartersLib; each is a no-op once an exception is pending ---- */

static jmethodID method(JNIEnv *env, jobject thiz, const char *name, const char *sig) {
    jclass cls;
    jmethodID id;
    if ((*env)->ExceptionCheck(env))
        return NULL;
    cls = (*env)->GetObjectClass(env, thiz);
    id = (*env)->GetMethodID(env, cls, name, sig);  /* NULL + NoSuchMethodError on failure */
    (*env)->DeleteLocalRef(env, cls);
    return id;
}

static void callVoid(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...) {
    jmethodID id = method(env, thiz, name, sig);
    va_list ap;
    if (!id)
        return;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, thiz, id, ap);
    va_end(ap);
}

/* Returns -1 on failure or exception. */
static jint callInt(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...) {
    jmethodID id = method(env, thiz, name, sig);
    va_list ap;
    jint r;
    if (!id)
        return -1;
    va_start(ap, sig);
    r = (*env)->CallIntMethodV(env, thiz, id, ap);
    va_end(ap);
    return (*env)->ExceptionCheck(env) ? -1 : r;
}

/* Returns a local reference, or NULL on failure or exception. */
static jobject callObj(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...) {
    jmethodID id = method(env, thiz, name, sig);
    va_list ap;
    jobject r;
    if (!id)
        return NULL;
    va_start(ap, sig);
    r = (*env)->CallObjectMethodV(env, thiz, id, ap);
    va_end(ap);
    if (r && (*env)->ExceptionCheck(env)) {
        (*env)->DeleteLocalRef(env, r);
        r = NULL;
    }
    return r;
}

/* Floats pass as double and booleans as int through varargs. */
static void playSound(JNIEnv *env, jobject thiz, int sound, int channel, int loop) {
    callVoid(env, thiz, "playSound2D", "(IIFFFFZ)V", (jint)sound, (jint)channel,
             1.0, 1.0, 0.0, 0.0, (jint)(loop ? JNI_TRUE : JNI_FALSE));
}

/* ---- engine-side helpers ---- */

/* Reads a bitmap's size, format and pixels as a texture upload would, then recycles it. */
static void upload(JNIEnv *env, jobject thiz, jobject bmp) {
    static const char *getters[4] = {
        "getBitmapWidth", "getBitmapHeight", "getBitmapStride", "getBitmapFormat"
    };
    jbyteArray bits;
    int i, ok = 1;
    if (!bmp)
        return;
    for (i = 0; i < 4 && ok; i++)
        ok = callInt(env, thiz, getters[i], "(" BITMAP ")I", bmp) != -1;
    if (ok && (bits = callObj(env, thiz, "getBitmapBits", "(" BITMAP ")[B", bmp)))
        (*env)->DeleteLocalRef(env, bits);
    callVoid(env, thiz, "recycleBitmap", "(" BITMAP ")V", bmp);
}

/* Uploads a bitmap got from a callback (NULL on failure) and drops its reference. */
static void uploadAndDrop(JNIEnv *env, jobject thiz, jobject bmp) {
    if (!bmp)
        return;
    upload(env, thiz, bmp);
    (*env)->DeleteLocalRef(env, bmp);
}

/* Loads an asset image as the engine loads art: length, buffer, decode, upload. */
static void loadTexture(JNIEnv *env, jobject thiz, const char *file) {
    jstring name = (*env)->NewStringUTF(env, file);
    jobject buf = NULL;
    if (!name)
        return;
    if (callInt(env, thiz, "getFileLength", "(Ljava/lang/String;)I", name) > 0)
        buf = callObj(env, thiz, "getFileBuffer", "(Ljava/lang/String;)[B", name);
    if (buf) {
        uploadAndDrop(env, thiz, callObj(env, thiz, "convertImage", "([B)" BITMAP, buf));
        (*env)->DeleteLocalRef(env, buf);
    }
    (*env)->DeleteLocalRef(env, name);
}

/* Makes the "Player N's turn" text sprite. */
static void turnSprite(JNIEnv *env, jobject thiz) {
    char text[32];
    jstring str;
    snprintf(text, sizeof text, "Player %d's turn", (int)turn + 1);
    if (!(str = (*env)->NewStringUTF(env, text)))
        return;
    uploadAndDrop(env, thiz,
                  callObj(env, thiz, "createSpriteTextBitmap", "(Ljava/lang/String;)" BITMAP, str));
    (*env)->DeleteLocalRef(env, str);
}

/* Plays a clip once on the first free channel 1..14 (channel 1 if none), marking it in use. */
static void playOneShot(JNIEnv *env, jobject thiz, int sound) {
    int c = 1;
    while (c < NUM_CHANNELS && inUse[c])
        c++;
    if (c == NUM_CHANNELS)
        c = 1;
    inUse[c] = JNI_TRUE;
    playSound(env, thiz, sound, c, 0);
}

static void resetToMenu(void) {
    players = turn = gameState = coinSelected = coinFireMode = fadeMode = 0;
    wiggle = drunk = 0.0f;
    memset(scores, 0, sizeof scores);
    memset(attempts, 0, sizeof attempts);
    memset(handicaps, 0, sizeof handicaps);
    memset(camera, 0, sizeof camera);
    memset(coin, 0, sizeof coin);
    luckText = 0;
    pendingDown = NO_TOUCH;
}

static int playing(void) {
    return initialized && players > 0;
}

static jsize count(JNIEnv *env, jarray a, jsize n) {
    jsize len = (*env)->GetArrayLength(env, a);
    return len < n ? len : n;
}

/* Copies min(array length, n) elements; op is Get or Set, T is Int, Float or Boolean; null skipped. */
#define COPY(op, T, a, p, n) \
    do { if (a) (*env)->op##T##ArrayRegion(env, a, 0, count(env, a, n), p); } while (0)

/* Every saved value, against the Java arrays of saveGameState and loadGameState (same names). */
#define COPY_STATE(op) \
    do { \
        COPY(op, Int, state, &gameState, 1); \
        COPY(op, Int, coinSel, &coinSelected, 1); \
        COPY(op, Int, nPlayers, &players, 1); \
        COPY(op, Int, pScores, scores, MAX_PLAYERS); \
        COPY(op, Int, pAttempts, attempts, MAX_PLAYERS); \
        COPY(op, Int, whoseTurn, &turn, 1); \
        COPY(op, Float, wig, &wiggle, 1); \
        COPY(op, Float, drk, &drunk, 1); \
        COPY(op, Int, fireMode, &coinFireMode, 1); \
        COPY(op, Float, cam, camera, 6); \
        COPY(op, Float, coinPos, coin, 12); \
        COPY(op, Int, fade, &fadeMode, 1); \
        COPY(op, Int, hcap, handicaps, MAX_PLAYERS); \
    } while (0)

/* ---- native methods ---- */

JNIEXPORT void JNICALL JNI_FN(QuartersShutdown)(JNIEnv *env, jobject thiz) {
    initialized = 0;
}

/* restoring: loadGameState follows and sets the state. */
JNIEXPORT void JNICALL JNI_FN(QuartersInitialize)(JNIEnv *env, jobject thiz, jint w, jint h, jobject mgr,
                                jboolean restoring) {
    if (!restoring)
        resetToMenu();
    initialized = 1;
    splashLoaded = 0;
    memset(inUse, 0, sizeof inUse);  /* a new sound manager: every channel free */
    loadTexture(env, thiz, "table.png");
    playSound(env, thiz, SND_AMBIANCE, 0, 1);
}

JNIEXPORT void JNICALL JNI_FN(saveGameState)(JNIEnv *env, jobject thiz, jintArray state, jintArray coinSel,
        jintArray nPlayers, jintArray pScores, jintArray pAttempts, jintArray whoseTurn,
        jfloatArray wig, jfloatArray drk, jintArray fireMode, jfloatArray cam,
        jfloatArray coinPos, jintArray fade, jintArray hcap) {
    COPY_STATE(Set);
}

JNIEXPORT jint JNICALL JNI_FN(getCurrentPlayersHandicap)(JNIEnv *env, jobject thiz) {
    return handicaps[turn];
}

JNIEXPORT void JNICALL JNI_FN(loadGameState)(JNIEnv *env, jobject thiz, jobject mgr, jintArray state,
        jintArray coinSel, jintArray nPlayers, jintArray pScores, jintArray pAttempts,
        jintArray whoseTurn, jfloatArray wig, jfloatArray drk, jintArray fireMode,
        jfloatArray cam, jfloatArray coinPos, jintArray fade, jintArray hcap,
        jboolean fromSuspension) {
    COPY_STATE(Get);
    /* keep indices valid whatever was stored */
    if (players < 0 || players > MAX_PLAYERS)
        players = 0;
    if (turn < 0 || turn >= (players > 0 ? players : 1))
        turn = 0;
    pendingDown = NO_TOUCH;
}

JNIEXPORT void JNICALL JNI_FN(touchesBegan)(JNIEnv *env, jobject thiz, jlong down, jint x, jint y) {
    if (playing())
        pendingDown = down;
}

/* A release matching the remembered press is one shot by the current player. */
JNIEXPORT void JNICALL JNI_FN(touchesEnded)(JNIEnv *env, jobject thiz, jlong down, jint x, jint y) {
    if (!playing())
        return;
    if (pendingDown != NO_TOUCH && down == pendingDown) {
        attempts[turn]++;
        playOneShot(env, thiz, SND_HIT1 + attempts[turn] % 4);
        turn = (turn + 1) % players;
        turnSprite(env, thiz);
    }
    pendingDown = NO_TOUCH;
}

JNIEXPORT void JNICALL JNI_FN(touchesMoved)(JNIEnv *env, jobject thiz, jlong down, jint x, jint y) {
}

JNIEXPORT void JNICALL JNI_FN(HeartBeatTimerCallback)(JNIEnv *env, jobject thiz, jobject mgr) {
    if (initialized && players == 0)
        callVoid(env, thiz, "displaySelectPlayersDialog", "()V");
}

JNIEXPORT void JNICALL JNI_FN(removeLuckText)(JNIEnv *env, jobject thiz) {
    luckText = 0;
}

JNIEXPORT void JNICALL JNI_FN(ResetFade)(JNIEnv *env, jobject thiz) {
    fadeMode = 0;
}

/* Takes the splash once per initialisation; later calls do nothing. */
JNIEXPORT void JNICALL JNI_FN(DrawStartUp)(JNIEnv *env, jobject thiz, jfloat alpha) {
    if (!initialized || splashLoaded)
        return;
    splashLoaded = 1;
    uploadAndDrop(env, thiz, callObj(env, thiz, "getStartUpBitmap", "()" BITMAP));
}

JNIEXPORT jboolean JNICALL JNI_FN(inGame)(JNIEnv *env, jobject thiz) {
    return playing() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL JNI_FN(setHandicap)(JNIEnv *env, jobject thiz, jint player, jboolean on) {
    if (player >= 0 && player < MAX_PLAYERS)
        handicaps[player] = on ? 1 : 0;
}

JNIEXPORT void JNICALL JNI_FN(setNumberOfPlayers)(JNIEnv *env, jobject thiz, jint n) {
    players = n < 1 ? 1 : n > MAX_PLAYERS ? MAX_PLAYERS : n;
    memset(scores, 0, sizeof scores);
    memset(attempts, 0, sizeof attempts);
    turn = 0;
    luckText = 1;
    pendingDown = NO_TOUCH;
    callVoid(env, thiz, "showHandicapButton", "()V");
    turnSprite(env, thiz);
    playOneShot(env, thiz, SND_OPENCAN);
}

JNIEXPORT jboolean JNICALL JNI_FN(returnToMenu)(JNIEnv *env, jobject thiz) {
    int c;
    if (!playing())
        return JNI_FALSE;
    players = turn = 0;
    pendingDown = NO_TOUCH;
    callVoid(env, thiz, "hideHandicapButton", "()V");
    for (c = 1; c < NUM_CHANNELS; c++)
        if (inUse[c]) {
            callVoid(env, thiz, "stopSound", "(I)V", (jint)c);
            inUse[c] = JNI_FALSE;
        }
    return JNI_TRUE;
}

/* Java passes false for a stopped (free) channel, true for playing or never created. */
JNIEXPORT void JNICALL JNI_FN(stopSounds)(JNIEnv *env, jobject thiz, jbooleanArray sounds) {
    COPY(Get, Boolean, sounds, inUse, NUM_CHANNELS);
}
