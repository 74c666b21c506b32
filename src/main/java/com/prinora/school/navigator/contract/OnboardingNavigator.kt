package com.prinora.school.navigator.contract

/**
 * The onboarding shown after the route setup.
 */
interface OnboardingNavigator : BaseNavigator
