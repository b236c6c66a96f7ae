/*
 * Stores itself in a static field on creation, so getInstance() gives null until
 * Application.onCreate has run.
 */
package com.mivorio.dev623845.app701876;

import android.app.Application;

/**
 * The application; keeps the running instance for code that has no context of its own.
 */
public class MivorioApplication extends Application
{
	private static MivorioApplication instance;

	public static MivorioApplication getInstance()
	{
		return (instance);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
