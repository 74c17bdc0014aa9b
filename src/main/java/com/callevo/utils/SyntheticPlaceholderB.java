package com.callevo.utils;

public class SyntheticPlaceholderB {
}
