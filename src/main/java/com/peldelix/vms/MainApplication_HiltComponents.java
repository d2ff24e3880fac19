/*
 * Declares the Dagger component tree for the Android app. A singleton-scoped root component sits
 * at the top, with nested subcomponents for activity-retained, activity, view model, fragment,
 * view, view-with-fragment and service lifetimes. Each parent reaches a child through a small
 * module that lists the child as a subcomponent and binds the child's Builder to the matching Hilt
 * builder interface, so the parent graph can hand out a builder for that child. The chain runs
 * from the root to ActivityRetainedC and ServiceC, from ActivityRetainedC to ActivityC and
 * ViewModelC, from ActivityC to FragmentC and ViewC, and from FragmentC to ViewWithFragmentC.
 */
package com.peldelix.vms;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.peldelix.vms.ui.adv_settings.AdvSettingsFragment_GeneratedInjector;
import com.peldelix.vms.ui.adv_settings.AdvSettingsViewModel_HiltModules;
import com.peldelix.vms.ui.device_search.DeviceSearchFragment_GeneratedInjector;
import com.peldelix.vms.ui.device_search.DeviceSearchViewModel_HiltModules;
import com.peldelix.vms.ui.devices.DeviceListFragment_GeneratedInjector;
import com.peldelix.vms.ui.devices.DeviceListViewModel_HiltModules;
import com.peldelix.vms.ui.edit_message.EditMessageFragment_GeneratedInjector;
import com.peldelix.vms.ui.edit_message.EditMessageViewModel_HiltModules;
import com.peldelix.vms.ui.home.HomeFragment_GeneratedInjector;
import com.peldelix.vms.ui.home.HomeViewModel_HiltModules;
import com.peldelix.vms.ui.login.LoginFragment_GeneratedInjector;
import com.peldelix.vms.ui.login.LoginViewModel_HiltModules;
import com.peldelix.vms.ui.messages.MessagesFragment_GeneratedInjector;
import com.peldelix.vms.ui.messages.MessagesViewModel_HiltModules;
import com.peldelix.vms.ui.select_message.SelectMessageFragment_GeneratedInjector;
import com.peldelix.vms.ui.select_message.SelectMessageViewModel_HiltModules;
import com.peldelix.vms.ui.settings.SettingsFragment_GeneratedInjector;
import com.peldelix.vms.ui.settings.SettingsViewModel_HiltModules;
import com.peldelix.vms.ui.settings.TabLayoutForSpeedAndMessageMode_GeneratedInjector;
import com.peldelix.vms.ui.stats.StatsFragment_GeneratedInjector;
import com.peldelix.vms.ui.stats.StatsTabLayout_GeneratedInjector;
import com.peldelix.vms.ui.stats.StatsViewModel_HiltModules;
import com.peldelix.vms.workers.UploadAdvSettingsToCloudWorker_HiltModule;
import com.peldelix.vms.workers.UploadCustomMessagesToCloudWorker_HiltModule;
import com.peldelix.vms.workers.UploadSettingsToCloudWorker_HiltModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Acts only as a namespace for the nested component and module types, which Dagger reads through
 * their annotations.
 */
public final class MainApplication_HiltComponents {
  /**
   * Private so the holder class is never instantiated.
   */
  private MainApplication_HiltComponents() {
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          MainApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
          MainApplication_HiltComponents.ServiceCBuilderModule.class,
          UploadAdvSettingsToCloudWorker_HiltModule.class,
          UploadCustomMessagesToCloudWorker_HiltModule.class,
          UploadSettingsToCloudWorker_HiltModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MainApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Listing ServiceC as a subcomponent makes ServiceC.Builder injectable inside the root graph.
   * The binding below then exposes it under the generic ServiceComponentBuilder type that the
   * ServiceComponentManager entry point on SingletonC requests.
   */
  @Module(
      subcomponents = MainApplication_HiltComponents.ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Makes ActivityRetainedC a child of SingletonC. The builder binding supplies the
   * ActivityRetainedComponentBuilder entry point that SingletonC implements.
   */
  @Module(
      subcomponents = MainApplication_HiltComponents.ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ActivityC is built from the ActivityRetainedC above it
   * and can see that component's bindings.
   */
  @Module(
      subcomponents = MainApplication_HiltComponents.ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC rather than
   * its child. View models therefore get bindings from the retained level but not from
   * activity-level modules.
   */
  @Module(
      subcomponents = MainApplication_HiltComponents.ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so views built through this builder see activity bindings but not
   * fragment bindings.
   */
  @Module(
      subcomponents = MainApplication_HiltComponents.ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so FragmentC inherits every activity binding.
   */
  @Module(
      subcomponents = MainApplication_HiltComponents.FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed only in FragmentC, so ViewWithFragmentC can be built only beneath a fragment
   * component.
   */
  @Module(
      subcomponents = MainApplication_HiltComponents.ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Per-activity component, and MainActivity is the only activity injector it implements. Its
   * modules supply activity bindings and default view model factories. They also install the
   * builder modules for FragmentC and ViewC, and the component implements the entry points for
   * both.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          MainApplication_HiltComponents.FragmentCBuilderModule.class,
          MainApplication_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Extends the Hilt builder interface so that the @Binds method in ActivityCBuilderModule can
    // accept it.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds the BindsModule of each of the eleven listed view models, while the matching KeyModule
   * for each one sits in ActivityRetainedC. Adding a view model therefore means adding its modules
   * to both lists. The ViewModelFactoriesEntryPoint lets the Hilt view model factory reach the
   * bindings collected here.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          AdvSettingsViewModel_HiltModules.BindsModule.class,
          DeviceListViewModel_HiltModules.BindsModule.class,
          DeviceSearchViewModel_HiltModules.BindsModule.class,
          EditMessageViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainActivityViewModel_HiltModules.BindsModule.class,
          MessagesViewModel_HiltModules.BindsModule.class,
          SelectMessageViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          StatsViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AdvSettingsViewModel_HiltModules.KeyModule.class,
          DeviceListViewModel_HiltModules.KeyModule.class,
          DeviceSearchViewModel_HiltModules.KeyModule.class,
          EditMessageViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainActivityViewModel_HiltModules.KeyModule.class,
          MainApplication_HiltComponents.ActivityCBuilderModule.class,
          MainApplication_HiltComponents.ViewModelCBuilderModule.class,
          MessagesViewModel_HiltModules.KeyModule.class,
          SelectMessageViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          StatsViewModel_HiltModules.KeyModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Has no modules of its own, so a service sees only the bindings it inherits from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Has no modules of its own either; it inherits activity bindings through ActivityC.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Per-fragment component. Its injector interfaces cover the listed fragments plus the two tab
   * layout types, and DefaultViewModelFactories.FragmentEntryPoint gives those fragments their
   * view model factory.
   */
  @Subcomponent(
      modules = MainApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements AdvSettingsFragment_GeneratedInjector,
      DeviceSearchFragment_GeneratedInjector,
      DeviceListFragment_GeneratedInjector,
      EditMessageFragment_GeneratedInjector,
      HomeFragment_GeneratedInjector,
      LoginFragment_GeneratedInjector,
      MessagesFragment_GeneratedInjector,
      SelectMessageFragment_GeneratedInjector,
      SettingsFragment_GeneratedInjector,
      TabLayoutForSpeedAndMessageMode_GeneratedInjector,
      StatsFragment_GeneratedInjector,
      StatsTabLayout_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf component with no modules and no child components.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
