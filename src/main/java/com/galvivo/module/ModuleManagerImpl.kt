/*
 * Lifecycle observer that, on ON_DESTROY, calls ModuleManager's release() and then empties its
 * module list.
 */
package com.galvivo.module

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import manager.Module
import manager.ModuleManager

class ModuleManagerImpl : ModuleManager, LifecycleObserver {

    companion object {

    }

    private var modules = ArrayList<Module>()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        super.release()
        modules.clear()
    }

}
