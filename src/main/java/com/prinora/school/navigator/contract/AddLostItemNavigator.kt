package com.prinora.school.navigator.contract

/**
 * The lost item form.
 */
interface AddLostItemNavigator : NotificationsIconBaseNavigator
