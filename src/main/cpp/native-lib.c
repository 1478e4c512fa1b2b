/*
 * native-lib: the service addresses and the token that the app's native methods hand out.
 * Every address lies under one base taken from the RAJHC_SERVER setting (default: this
 * machine, http://127.0.0.1:8089); TokSe() returns the RAJHC_TOKEN setting, empty when unset.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring address(JNIEnv *env, const char *path)
{
    char url[1024];
    const char *base = getenv("RAJHC_SERVER");
    if (base == NULL || base[0] == '\0')
        base = "http://127.0.0.1:8089";
    snprintf(url, sizeof url, "%s%s", base, path);
    return (*env)->NewStringUTF(env, url);
}

static jstring token(JNIEnv *env)
{
    const char *tok = getenv("RAJHC_TOKEN");
    return (*env)->NewStringUTF(env, tok == NULL ? "" : tok);
}

#define ADDRESS(cls, name, path) \
    JNIEXPORT jstring JNICALL Java_rajasthan_rajhc_##cls##_##name(JNIEnv *env, jobject self) \
    { return address(env, path); }
#define TOKEN(cls) \
    JNIEXPORT jstring JNICALL Java_rajasthan_rajhc_##cls##_TokSe(JNIEnv *env, jobject self) \
    { return token(env); }

/* Class names with "_" are escaped as "_1" in JNI names. */
ADDRESS(Adv_1Party_1Result, AdvParty, "/advParty")
TOKEN(Adv_1Party_1Result)

ADDRESS(CaseUpdateService, getCaseData, "/caseData")
TOKEN(CaseUpdateService)

ADDRESS(Case_1Result, getCaseData, "/caseData")
ADDRESS(Case_1Result, getPDFViewerJU, "/pdfviewer/JU/")
ADDRESS(Case_1Result, getPDFViewerJP, "/pdfviewer/JP/")
TOKEN(Case_1Result)

ADDRESS(Cause_1HTML, Cause_1PDFNewJU, "/causelist/JU")
ADDRESS(Cause_1HTML, Cause_1PDFNewJP, "/causelist/JP")

ADDRESS(Causelist, Cause_1Data, "/causeData")
ADDRESS(Causelist, Cause_1PDFNewJU, "/causelist/JU")
ADDRESS(Causelist, Cause_1PDFNewJP, "/causelist/JP")
TOKEN(Causelist)

ADDRESS(Copying_1Result, Copying, "/copying")
TOKEN(Copying_1Result)

ADDRESS(Display_1Board, DispBoard, "/displayBoard")
ADDRESS(Display_1Board, DispBoardNote, "/displayNote/")
TOKEN(Display_1Board)

ADDRESS(File_1Case_1Activity, getCaseType, "/caseTypes")
TOKEN(File_1Case_1Activity)

ADDRESS(Filing_1Result, Filing, "/filing")
TOKEN(Filing_1Result)

ADDRESS(FragmentAddCase, getCaseType, "/caseTypes")
ADDRESS(FragmentAddCase, getCaseData, "/caseData")
TOKEN(FragmentAddCase)
