/*
 * Groups constants for the location package: a service name, a temporary data directory under
 * external storage, a buffer size, a timeout and many integer codes and flags. As interface fields
 * they are implicitly public, static and final.
 */
package com.baidu.location;

import android.os.Environment;

interface LocationConstants
{
    String SERVICE_NAME = "baidu_location_service";

    /**
     * Computed once when the interface is initialized, so it reflects the external storage path at
     * that moment.
     */
    String TEMP_DATA_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/baidu/tempdata";

    int BUFFER_SIZE = 5 * 1024;
    /**
     * 12 * 1000 milliseconds is 12 seconds.
     */
    int TIMEOUT_MS = 12 * 1000;
    /**
     * Char literals in this list are stored as their int values.
     */
    int CODE_A = '7';
    int CODE_B = '3';
    int CODE_C = '5';
    int CODE_D = '\r';
    int CODE_F = '\026';
    int CODE_G = 'A';
    int CODE_I = 207;
    int CODE_J = 21;
    int CODE_K = 1;
    int CODE_L = 61;
    int CODE_M = 64;
    int CODE_N = 23;
    int CODE_O = 205;
    int CODE_P = 11;
    int CODE_S = 201;
    int CODE_X = 81;
    int CODE_Y = '8';
    int CODE_Z = '6';
    int IF_FLAG = 203;
    int INT_FLAG = 111;
    int LONG_FLAG = 202;
    int VOID_FLAG = 24;
    int BYTE_FLAG = 1;
    int CHAR_FLAG = 26;
    int DO_FLAG = 25;
    int FOR_FLAG = 2;
    int GOTO_FLAG = 14;
    int ELSE_FLAG = 12;
    int TRY_FLAG = 92;
    int CASE_FLAG = 43;
    int CODE_C3 = 0;
    int CODE_D3 = 42;
    int CODE_E3 = '4';
    int CODE_F3 = 'n';
    int CODE_G2 = 31;
    int CODE_I3 = 206;
    int CODE_K2 = 101;
    int CODE_L2 = 57;
    int CODE_M2 = 28;
    int CODE_O2 = 27;
    int CODE_P2 = 15;
    int CODE_Q2 = 4;
    int CODE_R2 = 63;
    int CODE_T2 = 62;
    int CODE_U2 = 91;
    int CODE_V2 = 71;
    int CODE_W2 = 41;
    int CODE_B2 = 204;
    int CODE_J3 = 3;
    int NEW_FLAG = 208;

}
