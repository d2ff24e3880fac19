package com.peldelix.vms.utils.widgets
