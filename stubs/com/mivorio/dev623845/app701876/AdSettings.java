package com.mivorio.dev623845.app701876;

/**
 * Stand-in for the ad network's settings: only the placements the app names.
 */
public final class AdSettings
{
	public enum AdPlacement
	{
		CONTENT
	}
}
