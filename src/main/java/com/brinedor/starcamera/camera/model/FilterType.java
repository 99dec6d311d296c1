package com.brinedor.starcamera.camera.model;

/**
 * Filter groups carry FilterInfo items (LUT filters), Prisma groups carry PrismaFilterInfo items.
 */
public enum FilterType {
    Filter,
    Prisma
}
