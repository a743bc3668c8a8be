package com.pridalio.android.gamebase.metadata

/**
 * Empty class with no members.
 */
class ModuleMarkerA
