/*
 * Connects user metadata to a rollouts source that arrives through a Deferred.
 * registerUserMetadata wraps the metadata in RolloutsMetadata. Once the provider is available, it
 * passes that metadata with the string "firebase" to the provider's a method. A null argument only
 * sends a message through g_2.f().k and registers nothing.
 */
package app.crashreporting;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import app.crashreporting.g_2;

import n4.m_2;

/**
 * Registers a rollouts subscriber backed by the given {@link m_2} once the provider is available.
 */
public class RolloutsSubscriber {

  private final Deferred<p5.a_2> rolloutsProvider;

  public RolloutsSubscriber(Deferred<p5.a_2> rolloutsProvider) {
    this.rolloutsProvider = rolloutsProvider;
  }

  private static void subscribeRollouts(RolloutsMetadata metadata, Provider provider) {
    ((p5.a_2) provider.get()).a("firebase", metadata);
    g_2.f().b("Registering RemoteConfig Rollouts subscriber");
  }

  public void registerUserMetadata(m_2 userMeta) {
    if (userMeta == null) {
      g_2.f().k("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }
    final RolloutsMetadata metadata = new RolloutsMetadata(userMeta);
    rolloutsProvider.whenAvailable((provider) -> subscribeRollouts(metadata, provider));
  }
}
