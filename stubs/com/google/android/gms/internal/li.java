// Stand-in for the Play services interface li that ll implements; nothing calls through it, so it declares no members.
package com.google.android.gms.internal;

interface li {
}
