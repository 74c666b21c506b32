package com.prinora.school.navigator.contract

/**
 * The walkthrough shown before the first sign-in.
 */
interface WalkthroughNavigator : BaseNavigator
