/*
 * Loads the system build.prop into a Properties table when an instance is created. Every lookup
 * then reads only that snapshot.
 */
package com.netease.uurouter.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build.prop, read once per instance.
 */
public class BuildProperties {
    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        // try-with-resources closes the stream. A missing or unreadable file throws IOException
        // out of newInstance, so the caller gets no instance at all.
        try (InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String defaultValue) {
        // Falls back to defaultValue for any name the file does not contain.
        return properties.getProperty(name, defaultValue);
    }
}
