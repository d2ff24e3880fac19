/*
 * Holds the app-wide compile-time constants: connection modes and states, request and message
 * codes, string keys for bundles and stored settings, matrix and message size limits, speed ranges
 * with unit conversion factors, firmware flag bits and numeric error codes. Values are unique only
 * within a group, and the same number turns up in several groups (1 is a request code, a message
 * code and a connection state), so a value only has meaning next to the group it is compared
 * against.
 */
package com.peldelix.vms

/**
 * The only connection mode declared here, and it has the same value 0 as CONNECTION_STATE_NONE.
 */
const val CONNECTION_MODE_BLUETOOTH                 = 0
/**
 * Connection states run from 0 to 4 with no gaps, so a range check such as
 * CONNECTION_STATE_NONE..CONNECTION_STATE_DISCONNECTING covers all of them.
 */
const val CONNECTION_STATE_NONE                     = 0
const val CONNECTION_STATE_BLUETOOTH_NOT_AVAILABLE  = 1
const val CONNECTION_STATE_CONNECTING               = 2
const val CONNECTION_STATE_CONNECTED                = 3
const val CONNECTION_STATE_DISCONNECTING            = 4

// Request codes
const val REQUEST_CONNECT_DEVICE_SECURE             = 1
const val REQUEST_CONNECT_DEVICE_INSECURE           = 2
const val REQUEST_ENABLE_BT_SCAN                    = 3
const val REQUEST_ENABLE_BT_CONNECT                 = 4
const val REQUEST_FILE_NAME                         = 5
const val REQUEST_ENABLE_LOCATION                   = 6
/**
 * Unlike the integer request codes above, this one is a string whose value is its own name.
 */
const val REQUEST_ADD_REPLACE_VM_MESSAGE            = "REQUEST_ADD_REPLACE_VM_MESSAGE"

const val MESSAGE_BT                                = 1
const val MESSAGE_MSG                               = 2
const val MESSAGE_RESULT                            = "MESSAGE_RESULT"
const val MESSAGE_INFO                              = 4
/**
 * The MESSAGE_INFO_ values reuse 0 to 2, which overlap with MESSAGE_BT and MESSAGE_MSG, so they
 * tell cases apart only within the info group.
 */
const val MESSAGE_INFO_CONNECTION_STATE_CHANGED     = 1
const val MESSAGE_INFO_DEVICE_CHANGED               = 2
const val MESSAGE_INFO_NONE                         = 0
const val MESSAGE_TOAST                             = 5
const val MESSAGE_ALERT                             = 6
const val MESSAGE_FTP                               = 7
const val MESSAGE_TCP                               = 8

const val DEVICE_NAME                               = "device_name"
const val TOAST                                     = "toast"

const val KEY_SETTING_ID                            = "key_settings_id"
const val KEY_LOCATION_ID                           = "key_location_id"
const val KEY_MESSAGE_GROUP                         = "key_message_group"
const val KEY_SCHEDULE                              = "key_schedule"
const val KEY_CUSTOM_MESSAGES                       = "key_custom_messages"
const val KEY_USER_ACCOUNT                          = "key_user_account"
const val KEY_UPLOAD_SETTINGS                       = "key_upload_settings"
const val KEY_FILENAME                              = "key_filename"
const val KEY_APP_NAME                              = "key_app_name"

/**
 * Setting keys all start with pref_, and SETTINGS_MESSAGE_GROUPS uses the value
 * pref_custom_messages.
 */
const val SETTINGS_CONNECTION_MODE                  = "pref_connection_mode"
const val SETTINGS_DEVICE_ADDRESS                   = "pref_device_address"
const val SETTINGS_DEVICE_NAME                      = "pref_device_name"
const val SETTINGS_USERNAME                         = "pref_username"
const val SETTINGS_LOCATIONS                        = "pref_locations"
const val SETTINGS_MESSAGE_GROUPS                   = "pref_custom_messages"
const val SETTINGS_AUTH_DEVICES                     = "pref_auth_devices"

/**
 * 80 wide and 40 high, so a full matrix holds 80 × 40 = 3200 cells.
 */
const val MATRIX_WIDTH                              = 80
const val MATRIX_HEIGHT                             = 40



/**
 * With an offset of 10, the first custom message index is 0 + 10 = 10.
 */
const val SCHEDULE_MAX_NUMBER_OF_FULL_MESSAGES      = 6
const val SCHEDULE_MAX_NUMBER_OF_SPEED_MESSAGES     = 3
const val OFFSET_INDEX_OF_CUSTOM_MESSAGES           = 10

/**
 * Up to 5 lines of 80 each, 5 × 80 = 400 in all; the line length matches MATRIX_WIDTH.
 */
const val CUSTOM_MESSAGE_NUMBER_OF_LINES            = 5
const val CUSTOM_MESSAGE_LINE_LENGTH                = 80

/**
 * The kph bounds sit next to the converted mph bounds: 100 mph × 1.609344 ≈ 160.9 kph against
 * MAX_SPEED_KPH 160, and 3 mph ≈ 4.8 kph against MIN_SPEED_KPH 5.
 */
const val MIN_SPEED_MPH                             = 3
const val MIN_SPEED_KPH                             = 5
const val MAX_SPEED_MPH                             = 100
const val MAX_SPEED_KPH                             = 160

/**
 * KPH_TO_MPH is the reciprocal of MPH_TO_KPH rounded to six places, so a round trip is not exact:
 * 50 × 1.609344 × 0.621371 ≈ 49.99998.
 */
const val MPH_TO_KPH                                = 1.609344
const val KPH_TO_MPH                                = 0.621371

/**
 * DIRECTION_BOTH has its own value rather than being built from the incoming and outgoing bits (0
 * or 1 gives 1, not 2).
 */
const val DIRECTION_INCOMING                        = 0
const val DIRECTION_OUTGOING                        = 1
const val DIRECTION_BOTH                            = 2
const val DIRECTION_UNKNOWN                         = 3

/**
 * Animation speed runs from 1 up to 4.
 */
const val MAX_ANIMATION_SPEED                       = 4
const val MIN_ANIMATION_SPEED                       = 1

/**
 * Each flag is a distinct power of two, so several fit in one Byte: DCC statistic plus push is 1
 * or 8 = 9, and a flag is present when masking the byte with it gives a non-zero result.
 */
const val FW_FUSES_DCC_STATISTIC: Byte              = 1
const val FW_FUSES_GPRS: Byte                       = 2
const val FW_FUSES_LISTEN: Byte                     = 4
const val FW_FUSES_PUSH: Byte                       = 8
const val FW_FUSES_EXT_RADAR: Byte                  = 16
const val FW_FUSES_MODE_3G: Byte                    = 32

const val FW_VERSION_MINOR_BATTERY_STATUS_SUPPORT   = 5

/**
 * Zero means no error, -1 means still in progress, and every failure shown is -2 or lower, so a
 * value below ERROR_IN_PROGRESS marks a failure.
 */
const val ERROR_IN_PROGRESS                         = -1
const val ERROR_NONE                                = 0
const val ERROR_SYSTEM                              = -2
const val ERROR_FILE_CANNOT_BE_CREATED              = -3
const val ERROR_FILE_DOES_NOT_EXIST                 = -4
const val ERROR_FILE_NOT_WRITABLE                   = -5
const val ERROR_FILE_NOT_READABLE                   = -6
const val ERROR_FILE_WRITE                          = -7
const val ERROR_FILE_READ                           = -8
const val ERROR_FILE_DELETE                         = -9

/**
 * A negative sentinel that lies outside every zero-based index.
 */
const val SELECTED_NOTHING                          = -1

const val MIN_NO_MESSAGE_COUNT                      = 3

/**
 * If custom messages are numbered from OFFSET_INDEX_OF_CUSTOM_MESSAGES, 18 of them take indices 10
 * to 27.
 */
const val MAX_NUMBER_OF_CUSTOM_MESSAGES             = 18
