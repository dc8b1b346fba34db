/*
 * Looks up an environment variable by name and reports an unset one as an IOException naming it,
 * so callers never receive null.
 */
package com.ixtenor.raptor.config;

import java.io.IOException;

/**
 * Reads the program's environment variables.
 */
public class Environment {

    public String getProperty(String name) throws IOException {
        String value = System.getenv(name);
        if (value == null)
            throw new IOException("Environment variable $" + name + " not defined.");
        return value;
    }
}
