/*
 * A single Function0 whose invoke behaviour is chosen by index. Index 0 returns null, 1 resolves
 * the owner's Java type parameters into descriptors, and any other index delegates to
 * DescriptorOps.compute. The owner DataSource supplies the Java class and the resolver contexts.
 */
package descriptors;

import collections.IterableToListOps;

import declarations.ChatSocketClient;
import declarations.DescriptorOps;

import functions.Function0;

import javamodel.TypeParameterElement;

import lazyjava.ResolverComponents;
import lazyjava.TypeParameterResolver;

import resolve.DescriptorLookup;

import java.util.ArrayList;

public final class LazyTypeParametersComputer implements Function0 {
    public final int index;
    public final DataSource owner;

    public LazyTypeParametersComputer(DataSource dataSource, int i) {
        this.index = i;
        this.owner = dataSource;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                DataSource dataSource = this.owner;
                // Index 0 returns null whether or not a class id is found.
                if (DescriptorLookup.findClassId(dataSource) != null) {
                    ((ResolverComponents) dataSource.context.components).moduleResolver.getClass();
                }
                return null;
            }
            case 1:
                DataSource dataSource = this.owner;
                ArrayList typeParameters = dataSource.javaClass.getTypeParameters();
                // The initial capacity comes from the parameter list's size, with 10 passed to
                // sizeOrDefault as the fallback.
                ArrayList resolved = new ArrayList(IterableToListOps.sizeOrDefault(typeParameters, 10));
                for (TypeParameterElement typeParameter : (ArrayList<TypeParameterElement>) typeParameters) {
                    // Each parameter is resolved through the owner's own context, so the result
                    // keeps the class's parameter order one-for-one.
                    ChatSocketClient descriptor = ((TypeParameterResolver) dataSource.ownContext.typeParameterResolver).resolve(typeParameter);
                    if (descriptor != null) {
                        resolved.add(descriptor);
                    } else {
                        // A parameter that does not resolve is treated as a broken invariant and
                        // stops the whole computation, instead of being skipped and leaving a
                        // shorter list.
                        throw new AssertionError("Parameter " + typeParameter + " surely belongs to class " + dataSource.javaClass + ", so it must be resolved");
                    }
                }
                return resolved;
            default:
                return DescriptorOps.compute(this.owner);
        }
    }
}
