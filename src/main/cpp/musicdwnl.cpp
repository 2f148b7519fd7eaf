// JNI bridge: MainActivity.startNodeWithArguments -> node::Start.
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <vector>
#include "node.h"

extern "C" JNIEXPORT jobject JNICALL
Java_com_fennofen_musicdwnl_MainActivity_startNodeWithArguments(JNIEnv* env, jobject, jobjectArray arguments) {
  jsize n = arguments ? env->GetArrayLength(arguments) : 0;
  std::vector<char*> argv;
  for (jsize i = 0; i < n; i++) {
    jstring s = (jstring)env->GetObjectArrayElement(arguments, i);
    const char* c = s ? env->GetStringUTFChars(s, nullptr) : "";
    argv.push_back(strdup(c));
    if (s) { env->ReleaseStringUTFChars(s, c); env->DeleteLocalRef(s); }
  }
  argv.push_back(nullptr);
  int r = node::Start((int)n, argv.data());
  for (char* p : argv) free(p);
  jclass k = env->FindClass("java/lang/Integer");
  jmethodID m = env->GetStaticMethodID(k, "valueOf", "(I)Ljava/lang/Integer;");
  return env->CallStaticObjectMethod(k, m, (jint)r);
}
