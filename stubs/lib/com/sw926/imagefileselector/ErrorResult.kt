// Stand-in for sw926's ImageFileSelector library (not served): why a selection or capture ended without a file.
package com.sw926.imagefileselector

enum class ErrorResult {
    permissionDenied,
    canceled,
    error
}
