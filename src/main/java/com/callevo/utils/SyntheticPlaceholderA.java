package com.callevo.utils;

public class SyntheticPlaceholderA {
}
