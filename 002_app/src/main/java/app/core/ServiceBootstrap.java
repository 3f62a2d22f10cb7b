/*
 * Registers service.execute with ServiceDispatcher; a second call throws because the name is
 * already taken.
 */
package app.core;

public class ServiceBootstrap {

    public static void registerServices() {
        ServiceDispatcher.register(new ExecuteService());
    }
}
