/*
 * Looks up the ServiceProvider in ServiceRegistry once, on the first resolve call, and reuses it
 * after that.
 */
package com.zenvovel.ads

object ServiceLocator {

    private val lazyService = lazy {
        ServiceRegistry.instance[ServiceProvider::class]
    }

    fun resolve(): ServiceProvider {
        return lazyService.value
    }
}
