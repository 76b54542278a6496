package hk.obnelor.elibraryplusreader

/**
 * Enum representing different user roles
 */
enum class Role {
    STUDENT,
    PARENT,
    TEACHER;
    
    companion object {
        /**
         * Convert string to Role enum, defaulting to STUDENT for invalid values
         * @param role String representation of role
         * @return Role enum
         */
        fun fromString(role: String): Role {
            // Matching ignores case. Any unrecognised value, including an empty string, becomes
            // STUDENT.
            return when (role.uppercase()) {
                "STUDENT" -> STUDENT
                "PARENT" -> PARENT
                "TEACHER" -> TEACHER
                else -> STUDENT // Default to STUDENT for invalid values
            }
        }
    }
}
