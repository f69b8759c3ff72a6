/* placeholder, replaced by the network work */
#include <jni.h>
