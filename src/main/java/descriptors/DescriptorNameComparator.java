/*
 * Orders ClassDescriptor objects by the string value of their qualified names, which
 * DescriptorLookup supplies, and ComparisonOps.compareValues compares those strings.
 */
package descriptors;

import compare.ComparisonOps;

import declarations.ClassDescriptor;

import resolve.DescriptorLookup;

import java.util.Comparator;

public final class DescriptorNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonOps.compareValues(DescriptorLookup.getQualifiedName((ClassDescriptor) obj).unsafeName.value,
                DescriptorLookup.getQualifiedName((ClassDescriptor) obj2).unsafeName.value);
    }
}
